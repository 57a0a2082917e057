/*
 * A navigation card with a badge that always uses R.id.layout_card as its background view and
 * R.id.card_icon as its icon view.
 */
package com.ralvalin.umbilically.parent.fragment;

import com.ralvalin.umbilically.R;

class NavigationItemWithBadge extends NavigationItem {

    public NavigationItemWithBadge(Integer baseViewId, Integer iconResId, Integer backgroundResId,  Integer titleId, Integer titleResId, Integer badgeId) {
        super(baseViewId, iconResId, backgroundResId, R.id.layout_card, R.id.card_icon, titleId, titleResId, badgeId);
    }
}
