package app.soundboard.core.model;

/**
 * One clip of the soundboard: the title shown in its row and the raw resource that plays for it.
 */
public class Song {
    private final String name;
    private final int resId;

    /**
     * resId is a raw resource id; the tests read the clip with openRawResource(resId).
     */
    public Song(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }
}
