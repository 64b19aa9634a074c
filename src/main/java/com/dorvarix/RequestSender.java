/*
 * Sends tracking requests through a persisted queue on one background thread. send passes each
 * request to dispatch. dispatch drops it unless an app id and category were set, through the
 * four-argument constructor or setAppId and setListener, and otherwise submits a SendTask to a
 * single-thread executor, so tasks run one at a time in submission order. Each task adds its
 * request to the RequestQueue, which is loaded lazily from EventStorage. When the network is up,
 * the task flushes the queue oldest first and saves what remains. The queue object is the lock
 * shared by enqueue and the flush step.
 */
package com.dorvarix;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvarix.client.RequestClient;
import com.dorvarix.model.Request;
import com.dorvarix.model.RequestQueue;
import com.dorvarix.net.RequestTypes;
import com.dorvarix.net.RequestTypes.ActionType;
import com.dorvarix.net.RequestTypes.Category;
import com.dorvarix.net.RequestTypes.RequestType;
import com.dorvarix.util.DeviceInfo;
import com.dorvarix.util.EventStorage;
import com.dorvarix.util.S4MLogger;

import java.util.HashMap;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/****
 * Queues requests, stores the queue and sends the queued requests on a background thread.
 ****/


public class RequestSender {
	/**
	 * Single worker thread, so SendTasks never overlap.
	 */
	private ExecutorService executor;
	private Context context;
	private String appId;
	private Category listener;
	private RequestQueue queue;
	private boolean stopped = false;
	
	private RequestClient sender;
	/**
	 * Wraps the request handed from dispatch to a SendTask.
	 */
	private class PendingRequest {

		public Request request;

		public PendingRequest(Request request, long tstamp) {
			this.request = request;
		}
	}
	
	class SendTask implements Runnable {
		private PendingRequest pending;

		SendTask(PendingRequest req) {
			pending = req;
		}

		@Override
		public void run() {
			try {
				if (stopped) {
					return;
				}
				// The request is queued before the network check, so a request made offline stays
				// stored until a later task runs with connectivity.
				enqueue(pending);
				if (!DeviceInfo.isNetworkConnected(context)) {
					S4MLogger.error(RequestTypes.NO_NETWORK_MESSAGE);
				} else {
					// flush the queue of events
					if (queue != null) {
						synchronized (queue) {
							Stack<Request> items = queue.getItems();
							if (items != null && items.size() > 0) {
								flush(items);
							}
							// Saving after the flush keeps the items flush removed from being
							// reloaded later.
							if (context != null) {
								// Save events queue:
								EventStorage.save(context, queue);
							}
						}
					}
				}
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}
	}
	
	public RequestSender(Context context) {
		this(context, null, null, false);
	}
	
	public RequestSender(Context context, String crmSiteId, Category category, boolean disableService) {
		this.context = context;
		appId = crmSiteId;
		listener = category;
		sender = new RequestClient();
		stopped = false; 
		executor = Executors.newSingleThreadExecutor();
	}

	public void send(Request request,long tst)
	{ if (request!=null)
	   {
	    dispatch(request,tst);
	   }
	}
	
	private void dispatch(Request request,long tst) {
		// Checks for appId:
		if (appId == null || listener==null) {
			S4MLogger.error(RequestTypes.MISSING_CONFIG_MESSAGE);
			return;
		}
		if (stopped || request==null)
		 {
		 return;
		 }

		PendingRequest pending = new PendingRequest(request, tst);

		executor.submit(new SendTask(pending));

		// The install flag is written on the caller's thread right after submitting, so it is set
		// before the request is sent, and even if the send later fails.
		if (request.getEvent() == RequestTypes.ActionType.install) {
			 SharedPreferences prefs = context.getSharedPreferences("S4M_Shared_Prefs",Context.MODE_PRIVATE);
		        SharedPreferences.Editor edit = prefs.edit();
		        edit.putBoolean("installdone", true);
		        edit.commit();
			
		}
		 

	}

	/**
	 * Synchronized on this sender so the lazy load runs once; the first call restores the stored
	 * queue or starts an empty one.
	 */
	synchronized void enqueue(PendingRequest pending) {
		if (queue == null) {
			queue = EventStorage.load(context);
			if (queue == null)
			{ 
				queue = new RequestQueue();
			}
		}
		synchronized (queue) {
			// Enqueue the coming event:
			final Request event = pending.request;
			if (queue.offer(event)) {
				// Stores the queue:
				EventStorage.save(context, queue);
			}
		}
	}

	/**
	 * Returns 1 only when the client reports 200; any other result, or a null request, gives -1.
	 * The request's name goes out as the site id and its header map as the parameters.
	 */
	int sendRequest(Request request) {

		int status = -1;
		if (request != null) {

			ActionType event = request.getEvent();
			RequestType type = request.getType();
			HashMap<String, String> headers = request.getHeaders();

			String crmSiteId = request.getName();
			boolean sync = request.isSync();
			Category category = request.getCategory();
			if (sender == null) {
				sender = new RequestClient();
			}
			Integer res = sender.sendEvent(sync, type, event, crmSiteId, category, headers);
			if (res != null) {
				if (res == 200) {
					status = 1;
				} else {
					status = -1;
					S4MLogger.error("Request failure !");
				}
			}
		}  else {
			S4MLogger.error("Request failure !");
		}

		return status;
	}

	public void flush(final Stack<Request> items) {

		// Callers must pass a non-empty stack, because index 0, the oldest item pushed, is read
		// first. Each success removes that item and recurses on the rest, and the first failure
		// stops the pass, leaving the failed item and later ones for the next task. Example: with
		// three items where the second fails, the first is removed and two remain.
		Request request = items.get(0);
		if (request != null) {
			int flushEvent = sendRequest(request);
			if (flushEvent != -1) {
				try {
					if (items.size() >= 1) {
						items.remove(0);
						if (items.size() > 0) {
							flush(items);
						}
					}
				} catch (ArrayIndexOutOfBoundsException e) {
					S4MLogger.error("Exception :"+e.getStackTrace());
				}

				catch (Exception e) {
					S4MLogger.error("Exception :"+e.getStackTrace());
				}

			}
		}
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setListener(Category category) {
		this.listener = category;
	}
	
}
