package com.milero.elea.saludFemenina.model;

/**
 * One tutorial page: a title, a description, and optional image and title image resources, which
 * stay null when not given.
 */
public class TutorialEntry {

    private String title;
    private String description;
    private Integer resource;
    private Integer titleResource;

    public TutorialEntry(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public TutorialEntry(String title, String description, int resource) {
        this(title, description);
        this.resource = resource;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Integer getResource() {
        return resource;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

    public Integer getTitleResource() {
        return titleResource;
    }

    public void setTitleResource(int titleResource) {
        this.titleResource = titleResource;
    }
}
