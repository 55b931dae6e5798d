/*
 * Plain data holder for one menu entry, with its title, image and URL. Each value is read and
 * written through its own getter and setter, with no checks and no defaults, so any field left
 * unset stays null.
 */
package com.dramevik.entity;

/**
 * One home-page menu; a menuUrl of "none" means not yet available.
 */
public class MenuEntity {

    private String menuTitle;
    private String menuImage;
    private String menuUrl;

    public String getMenuTitle() {
        return menuTitle;
    }

    public void setMenuTitle(String menuTitle) {
        this.menuTitle = menuTitle;
    }

    public String getMenuImage() {
        return menuImage;
    }

    public void setMenuImage(String menuImage) {
        this.menuImage = menuImage;
    }

    public String getMenuUrl() {
        return menuUrl;
    }

    public void setMenuUrl(String menuUrl) {
        this.menuUrl = menuUrl;
    }
}
