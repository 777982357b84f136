package com.quarorio.iringtone.model;

/**
 * One entry of a tone list: the name shown, which is also the saved file name, and the raw
 * resource that holds the sound.
 */
public class Tone {
    private String name;
    private int resId;

    public Tone(String name, int resId) {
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
