/*
 * A navigation card with the same fixed layout_card and card_icon views but no badge, so badgeId
 * stays 0.
 */
package com.ralvalin.umbilically.parent.fragment;

import com.ralvalin.umbilically.R;

class NavigationItemWithoutBadge extends NavigationItem {

    public NavigationItemWithoutBadge(Integer baseViewId, Integer iconResId, Integer backgroundResId,  Integer titleId, Integer titleResId) {
        super(baseViewId, iconResId, backgroundResId, R.id.layout_card, R.id.card_icon, titleId, titleResId);
    }
}
