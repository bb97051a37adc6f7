/*
 * Implements IndictorAdapterFactory by wrapping the given params in a new BadgeIndictorAdapter, so
 * every create call returns a fresh adapter instance.
 */
package com.obvomex.dior.widget.indictor.factory;

import com.obvomex.dior.widget.indictor.IndictorParams;
import com.obvomex.dior.widget.indictor.adapter.BadgeIndictorAdapter;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

public class BadgeIndictorFactory implements IndictorAdapterFactory {

    @Override
    public CommonNavigatorAdapter create(IndictorParams params) {
        return new BadgeIndictorAdapter(params);
    }
}
