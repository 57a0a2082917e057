/*
 * Holds the resource and view ids that describe one navigation card: the base view, the icon and
 * background views with the resources shown in them, an optional title and an optional badge.
 * Values are read only through getters, and the three constructors differ in which of them they
 * fill.
 */
package com.ralvalin.umbilically.parent.fragment;

class NavigationItem {

    private final int backgroundResId;
    private final int iconResId;
    private final int iconId;
    private final int backgroundId;
    private final int baseViewId;
    /**
     * Not final because some constructors do not set them; any left unset stay 0.
     */
    private int titleResId;
    private int titleId;
    private int badgeId;

    /**
     * Integer arguments are unboxed on assignment, so a null argument throws NullPointerException.
     * badgeId is left at 0.
     */
    public NavigationItem(Integer baseViewId, Integer iconResId, Integer backgroundResId, Integer backgroundId, Integer iconId, Integer titleId, Integer titleResId) {
        this.iconId = iconId;
        this.baseViewId = baseViewId;
        this.iconResId = iconResId;
        this.backgroundId = backgroundId;
        this.titleResId = titleResId;
        this.backgroundResId = backgroundResId;
        this.titleId = titleId;
    }

    public NavigationItem(Integer baseViewId, Integer iconResId, Integer backgroundResId, Integer backgroundId, Integer iconId, Integer titleId, Integer titleResId, Integer badgeId) {
        this.iconId = iconId;
        this.baseViewId = baseViewId;
        this.iconResId = iconResId;
        this.backgroundId = backgroundId;
        this.titleResId = titleResId;
        this.backgroundResId = backgroundResId;
        this.titleId = titleId;
        this.badgeId = badgeId;
    }

    /**
     * Takes its ids in a different order from the other two constructors, with iconId first, and
     * leaves both title ids at 0.
     */
    public NavigationItem(int iconId, int backgroundId, int iconResId, int backgroundResId, int baseViewId, int badgeId) {
        this.iconId = iconId;
        this.backgroundId = backgroundId;
        this.iconResId = iconResId;
        this.backgroundResId = backgroundResId;
        this.baseViewId = baseViewId;
        this.badgeId = badgeId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getBackgroundId() {
        return backgroundId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getBaseViewId() {
        return baseViewId;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public int getIconId() {
        return iconId;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getBadgeId() {
        return badgeId;
    }
}
