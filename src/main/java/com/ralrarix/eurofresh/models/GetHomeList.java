/*
 * Carries one home-list entry as a title plus two int values, an icon and a background colour, all
 * set by the constructor and replaceable later through setters without any checks.
 */
package com.ralrarix.eurofresh.models;

public class GetHomeList {


    String title;
    int homeIcon,bgColor;


    public GetHomeList(String title, int homeIcon,int bgColor) {
        this.title = title;
        this.homeIcon = homeIcon;
        this.bgColor=bgColor;
    }

    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public int getHomeIcon() {
        return homeIcon;
    }

    public void setHomeIcon(int homeIcon) {
        this.homeIcon = homeIcon;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

}
