/*
 * Implements IndictorAdapterFactory by wrapping the given params in a new NoTabIndictorAdapter, so
 * every create call returns a fresh adapter instance.
 */
package com.obvomex.dior.widget.indictor.factory;

import com.obvomex.dior.widget.indictor.IndictorParams;
import com.obvomex.dior.widget.indictor.adapter.NoTabIndictorAdapter;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

public class NoTabIndictorFactory implements IndictorAdapterFactory {

    @Override
    public CommonNavigatorAdapter create(IndictorParams params) {
        return new NoTabIndictorAdapter(params);
    }
}
