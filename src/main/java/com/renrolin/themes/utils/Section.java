package com.renrolin.themes.utils;

/**
 * One theme image: its name, its drawable id and its type, "G" for a gradient set directly or
 * "P" for a picture loaded through Glide.
 */
public class Section {
    private String name;
    private int image;
    private String type;

    public Section(String name, int image, String type) {
        this.name = name;
        this.image = image;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }

    public String getType() {
        return type;
    }
}
