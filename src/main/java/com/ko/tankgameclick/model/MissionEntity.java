package com.ko.tankgameclick.model;

/**
 * One bubble-shoot mission in LevelMenuActivity's list; done is true once it has been played.
 */
public final class MissionEntity {

    private final int mId;
    private final String mName;
    private final int mDrawable;
    private final boolean mDone;

    /**
     * All fields are final, so a mission whose state changes needs a new entity.
     */
    public MissionEntity(int id, String name, int drawable, boolean done) {
        mId = id;
        mName = name;
        mDrawable = drawable;
        mDone = done;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public int getDrawable() {
        return mDrawable;
    }

    /**
     * Fixed at construction; a played mission shows as done only through a new entity.
     */
    public boolean isDone() {
        return mDone;
    }
}
