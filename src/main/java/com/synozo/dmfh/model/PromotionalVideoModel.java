/*
 * Holds one promotion item as Gson reads it from a JSON response. Each field is filled from the
 * key in its @SerializedName, and the getters and setters only read and write those fields, with
 * no checks or conversions.
 */
package com.synozo.dmfh.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One promotion or health education item. videoTypeName "YouTube" marks a YouTube link in
 * videoUrl; imageUrl and thumbnailImageUrl are paths relative to the base URL.
 */
public class PromotionalVideoModel implements Serializable {

    /**
     * Boxed Integer, so a response without promotionId leaves it null rather than 0; a caller that
     * unboxes it must check for null first.
     */
    @SerializedName("promotionId")
    @Expose
    private Integer promotionId;
    @SerializedName("promotionName")
    @Expose
    private String promotionName;
    @SerializedName("videoTypeName")
    @Expose
    private String videoTypeName;
    @SerializedName("videoUrl")
    @Expose
    private String videoUrl;
    /**
     * Stored as sent, and nothing here adds the base address. A caller must prefix it before
     * loading the image, and a null value passes through unchanged, as it does for
     * thumbnailImageUrl.
     */
    @SerializedName("imageUrl")
    @Expose
    private String imageUrl;
    @SerializedName("thumbnailImageUrl")
    @Expose
    private String thumbnailImageUrl;

    public Integer getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Integer promotionId) {
        this.promotionId = promotionId;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

    public String getVideoTypeName() {
        return videoTypeName;
    }

    public void setVideoTypeName(String videoTypeName) {
        this.videoTypeName = videoTypeName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbnailImageUrl() {
        return thumbnailImageUrl;
    }

    public void setThumbnailImageUrl(String thumbnailImageUrl) {
        this.thumbnailImageUrl = thumbnailImageUrl;
    }
}
