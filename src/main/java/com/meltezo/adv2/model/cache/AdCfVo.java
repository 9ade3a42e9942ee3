/*
 * Mutable bean for one configured ad slot: id, numeric type, eCPM layer, position id, queue cache
 * time and timeout. AdCachePointer reads adType from the lists grouped by eCPM layer to map each
 * layer back to type ids.
 */
package com.meltezo.adv2.model.cache;

public class AdCfVo {
    private Integer adId;
    private int adType;
    /**
     * Boxed, so it stays null until set, unlike the int fields, which default to 0.
     */
    private Float ecpm; //eCPM
    private String posId;
    private int queueCacheTime;
    private int timeout;

    public Integer getAdId() {
        return adId;
    }

    public int getAdType() {
        return adType;
    }

    public Float getEcpm() {
        return ecpm;
    }

    public String getPosId() {
        return posId;
    }

    public int getQueueCacheTime() {
        return queueCacheTime;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setAdId(Integer adId) {
        this.adId = adId;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setEcpm(Float ecpm) {
        this.ecpm = ecpm;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setQueueCacheTime(int queueCacheTime) {
        this.queueCacheTime = queueCacheTime;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
