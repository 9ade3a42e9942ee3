/*
 * Plain mutable holder for client identification values: product, user, OS, network address, user
 * agent, device ids, channel and model. Each field is public and also has a getter and setter, so
 * it can be read or written either way. No validation or defaulting happens, and any field never
 * set stays null.
 */
package database;

public class ClientInfo {

    /**
     * Getters return fields unchanged, so callers must handle null for anything not yet set.
     */
    public String product;
    public String userId;
    public String os;
    public String ip;
    public String ua;
    public String oaid;
    public String pkgChannel;
    public String androidId;
    public String model;

    public String getAndroidId() {
        return androidId;
    }

    public String getIp() {
        return ip;
    }

    public String getModel() {
        return model;
    }

    public String getOaid() {
        return oaid;
    }

    public String getOs() {
        return os;
    }

    public String getPkgChannel() {
        return pkgChannel;
    }

    public String getProduct() {
        return product;
    }

    public String getUa() {
        return ua;
    }

    public String getUserId() {
        return userId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setPkgChannel(String pkgChannel) {
        this.pkgChannel = pkgChannel;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
