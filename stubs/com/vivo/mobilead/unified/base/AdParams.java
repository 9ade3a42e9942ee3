// Stand-in for the vivo ad SDK's AdParams: the request's position id.
package com.vivo.mobilead.unified.base;

public final class AdParams {
    private final String positionId;

    private AdParams(String positionId) {
        this.positionId = positionId;
    }

    /** Read by the stand-in's ads. */
    public String getPositionId() {
        return positionId;
    }

    public static final class Builder {
        private final String positionId;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public AdParams build() {
            return new AdParams(positionId);
        }
    }
}
