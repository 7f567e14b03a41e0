/*
 * Holds the fields for one share request as a mutable bean whose text getters never return null.
 */
package com.peltetra.framework.controller.info;

public class ShareInfo {

    /**
     * An int that stays 0 until set; this class does not define its meaning.
     */
    private int callback;
    private String caption;
    private String description;
    private String link;
    private String picture;
    /**
     * Starts as "" rather than null, so getUseMessenger needs no null guard.
     */
    private String useMessenger = "";
    public String getUseMessenger() {
        return useMessenger;
    }



    public void setUseMessenger(String useMessenger) {
        this.useMessenger = useMessenger;
    }




    public int getCallback() {
        return callback;
    }


    public void setCallback(int callback) {
        this.callback = callback;
    }

    /**
     * A null caption is replaced by "" and stored, so after the first call toString shows ''
     * instead of null; the same holds for description, link and picture.
     */
    public String getCaption() {
        if(null==caption){
            this.caption ="";
        }
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }


    public String getDescription() {
        if(null==description){
            this.description ="";
        }
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public String getLink() {
        if(null==link){
            this.link ="";
        }
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }



    /**
     * The picture accessors are named PictureUrl but read and write the picture field, which is
     * what toString prints.
     */
    public String getPictureUrl() {
        if(null==picture){
            this.picture ="";
        }
        return picture;
    }

    public void setPictureUrl(String pictureUrl) {
        this.picture = pictureUrl;
    }

    @Override
    public String toString() {
        return "ShareInfo{" +
                "callback=" + callback +
                ", caption='" + caption + '\'' +
                ", description='" + description + '\'' +
                ", link='" + link + '\'' +
                ", picture='" + picture + '\'' +
                ", useMessenger='" + useMessenger + '\'' +
                '}';
    }


}
