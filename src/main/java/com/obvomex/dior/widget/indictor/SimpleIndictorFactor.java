/*
 * Default IndictorAdapterFactory that IndictorParams.adapterFactory() falls back to; each call
 * builds a new DefaultIndictorAdapter that reads its titles, context and pager from the given
 * params.
 */
package com.obvomex.dior.widget.indictor;

import com.obvomex.dior.widget.indictor.adapter.DefaultIndictorAdapter;
import com.obvomex.dior.widget.indictor.factory.IndictorAdapterFactory;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

public class SimpleIndictorFactor implements IndictorAdapterFactory {

    @Override
    public CommonNavigatorAdapter create(final IndictorParams manager) {
        return new DefaultIndictorAdapter(manager);
    }

}
