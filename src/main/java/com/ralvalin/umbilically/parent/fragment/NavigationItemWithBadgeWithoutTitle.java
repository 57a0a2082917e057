package com.ralvalin.umbilically.parent.fragment;

/**
 * Notification tile: it has a badge but no title view, so it uses NavigationItem's six-id
 * constructor and leaves both title ids 0.
 */
class NavigationItemWithBadgeWithoutTitle extends NavigationItem {

    public NavigationItemWithBadgeWithoutTitle(Integer iconId, Integer backgroundId, Integer iconResId, Integer backgroundResId, Integer baseViewId, Integer badgeId) {
        super(iconId, backgroundId, iconResId, backgroundResId, baseViewId, badgeId);
    }
}
