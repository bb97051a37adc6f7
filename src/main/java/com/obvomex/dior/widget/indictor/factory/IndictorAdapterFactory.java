/*
 * Contract that turns IndictorParams into a MagicIndicator CommonNavigatorAdapter, so callers can
 * change adapter style by changing factories.
 */
package com.obvomex.dior.widget.indictor.factory;

import com.obvomex.dior.widget.indictor.IndictorParams;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

public interface IndictorAdapterFactory {

    public CommonNavigatorAdapter create(IndictorParams params);
}
