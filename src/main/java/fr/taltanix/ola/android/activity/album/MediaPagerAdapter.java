/*
 * Builds one pager page per media: photos show the full image, videos show a preview and pass
 * clicks to the subclass's onMediaClick, and audio pages show a play button that streams the sound
 * with a progress bar. Only one sound plays at a time: player, progressTimer, progressView,
 * playButton and elapsedTicks are shared across pages, and stopPlayback releases or resets them.
 * Pages are added in instantiateItem and removed in destroyItem, which also stops playback. Images
 * load through a Picasso instance of its own without memory cache, freed by release.
 */
package fr.taltanix.ola.android.activity.album;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Cache;
import com.squareup.picasso.Picasso;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.utils.UrlBuilder;
import fr.taltanix.ola.android.dto.media.MediaDto;
import fr.taltanix.ola.android.dto.media.MediaType;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public abstract class MediaPagerAdapter extends PagerAdapter {

    private final Context context;
    List<MediaDto> medias;
    private final String baseUrl;
    /**
     * Shared by all audio pages; null when nothing is loaded.
     */
    private MediaPlayer player;

    private Timer progressTimer;
    private View progressView;
    private ImageView playButton;
    private final Picasso imageLoader;

    Map<Integer, ViewGroup> viewCache = new HashMap<Integer, ViewGroup>();

    public MediaPagerAdapter(Context context, List<MediaDto> medias, String baseUrl) {
        this.baseUrl = baseUrl;
        this.context = context;
        this.medias = medias;
        this.imageLoader = new Picasso.Builder(context).memoryCache(Cache.NONE).build();
    }

    @Override
    public int getCount() {
        return medias != null ? medias.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page view itself is the key object returned to the pager, which isViewFromObject
        // compares by identity.
        final View itemView = LayoutInflater.from(context).inflate(R.layout.render_media_gallery_item, null);
        final ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
        final View overlayImage = itemView.findViewById(R.id.overlayImageView);
        final MediaDto media = medias.get(position);
        final MediaType type = media.getType();
        // Tagged with its media so the click listener reads the media from the clicked view.
        itemView.setTag(media);
        switch(type) {
            case PHOTO:
                loadImage(imageView, media.getUrl());
                break;
            case VIDEO:
                loadImage(imageView, media.getApercuImg());
                itemView.setClickable(true);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onMediaClick((MediaDto) view.getTag());
                    }
                });
                overlayImage.setVisibility(View.VISIBLE);
                break;
            case AUDIO:
                // Without a picto the image view stays empty.
                if (media.getPictoJeu() != null) {
                    imageLoader.load(UrlBuilder.buildPictoUrl(media.getPictoJeu())).fit().centerInside().into(imageView);
                }

                final View progressContainer = itemView.findViewById(R.id.overlayProgessViewContainer);

                ImageView playSoundButton = (ImageView) itemView.findViewById(R.id.playSon);
                playSoundButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Stops any earlier sound first, so its player and timer are released and
                        // its button shown again before this page takes over the shared fields.
                        stopPlayback();
                        progressView = itemView.findViewById(R.id.progessView);
                        MediaPagerAdapter.this.playButton = (ImageView) itemView.findViewById(R.id.playSon);
                        progressTimer = new Timer();
                        player = new MediaPlayer();
                        try {
                            player.setDataSource(UrlBuilder.buildMediaUrl(media.getUrl()));
                            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            // prepare is synchronous, so the duration read below is known once it
                            // returns.
                            player.prepare();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // On a load failure the player and timer set up so far are released
                            // and nothing plays.
                            stopPlayback();
                            return;
                        }
                        final int duration = player.getDuration();
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                // When the sound ends the button returns and the bar resets, but
                                // the player is only released by the next stopPlayback.
                                MediaPagerAdapter.this.playButton.setVisibility(View.VISIBLE);
                                cancelTimer();
                                setProgress(0.0f);
                            }
                        });
                        // ticks every millisecond, so the tick count approximates the elapsed playback time
                        progressTimer.scheduleAtFixedRate(new TimerTask() {
                            @Override
                            public void run() {
                                // Runs on the Timer's thread, hence setProgress posts to the view.
                                // Example: after 1500 ticks of a 3000 ms sound, progress is 0.5.
                                elapsedTicks++;
                                float progress = (float) elapsedTicks / (float) duration;
                                setProgress(progress);
                            }
                        }, 0, 1);
                        player.start();
                        MediaPagerAdapter.this.playButton.setVisibility(View.GONE);
                    }
                });

                // The progress container is shown only on audio pages.
                progressContainer.setVisibility(View.VISIBLE);

                break;
            default:
        }
        container.addView(itemView);
        return itemView;
    }

    /**
     * Shared tick counter for the single active playback; reset to 0 by cancelTimer.
     */
    private long elapsedTicks = 0;

    public void loadImage(ImageView imageView, String url) {
        if (baseUrl != null) {
            // With baseUrl "/gallery/" and url "a.jpg", buildImageUrl receives "/gallery/a.jpg".
            imageLoader.load(UrlBuilder.buildImageUrl(baseUrl + url)).fit().centerInside().into(imageView);
        } else {
            imageLoader.load(UrlBuilder.buildImageUrl(url)).fit().centerInside().into(imageView);
        }
    }

    protected void setProgress(final float progress) {
        final View view = progressView;
        // A null progressView means no playback is active, so ticks that arrive after stopPlayback
        // do nothing.
        if (view == null) {
            return;
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread, since stopPlayback may have cleared the field
                // after the post.
                if (progressView != null) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressView
                            .getLayoutParams();
                    // The fraction is used as the bar's LinearLayout weight.
                    params.weight = progress;
                    progressView.setLayoutParams(params);
                    progressView.requestLayout();
                }
            }
        });
    }

    protected abstract void onMediaClick(MediaDto dto);

    public MediaDto getMedia(int position) {
        return medias.get(position);
    }

    public void release() {
        imageLoader.shutdown();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view ==  o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing any page stops the current sound, even when it plays on another page.
        stopPlayback();
        container.removeView((View) object);
    }

    public void stopPlayback() {
        cancelTimer();
        if (player != null) {
            // Release always follows, so the player is freed whether or not it was playing.
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
        if (progressView != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressView
                    .getLayoutParams();
            params.weight = 0.0f;
            progressView.setLayoutParams(params);
            progressView.requestLayout();
            // Clearing the view turns pending setProgress posts into no-ops.
            progressView = null;
        }
        if (playButton != null) {
            playButton.setVisibility(View.VISIBLE);
            playButton = null;
        }
    }

    private void cancelTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer.purge();
        }
        // Reset so that the next playback counts ticks from zero.
        elapsedTicks = 0;
    }
}
