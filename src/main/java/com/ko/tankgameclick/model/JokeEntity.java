package com.ko.tankgameclick.model;

/**
 * One meme in JokesFragment's list: the address of its image.
 */
public final class JokeEntity {

    /**
     * Both values are stored as given, with no check on either.
     */
    private final int mId;
    private final String mUrl;

    public JokeEntity(int id, String url) {
        mId = id;
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
