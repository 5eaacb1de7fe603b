package com.sytetor.core;

public class AppConstants {

    /**
     * The social links a station may have; RadioStationHelper.getSocialUrl gives each one's URL.
     */
    public enum SocialSources {
        Facebook, Twitter, Instagram, Spotify, YouTube, Soundcloud, Snapchat, Website, Phone, Email,
        Sms, Prayer, TextStudio, StoryLine, Pinterest, LinkedIn
    }
}
