package fr.taltanix.ola.android.dto.cache;

import java.util.Date;

/**
 * One row of the local cache table: the JSON data, its type key, its expiry date and whether it is
 * dropped on logout.
 */
public class SimpleCacheData {
    private String data;
    private String type;
    private Date expiry;
    private boolean expiryOnLogout;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Date getExpiry() {
        return expiry;
    }

    public void setExpiry(Date expiry) {
        this.expiry = expiry;
    }

    public boolean getExpiryOnLogout() {
        return expiryOnLogout;
    }

    public void setExpiryOnLogout(boolean expiryOnLogout) {
        this.expiryOnLogout = expiryOnLogout;
    }
}
