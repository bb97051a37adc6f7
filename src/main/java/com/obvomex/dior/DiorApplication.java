/*
 * An Application subclass whose only code is the constructor that gives Tinker its settings.
 */
package com.obvomex.dior;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * 应用入口：Tinker 的加载器先运行(载入已安装的补丁)，再把生命周期交给 SampleApplicationLike。
 */
public class DiorApplication extends TinkerApplication {

    public DiorApplication() {
        // The delegate and loader classes are named as strings, so renaming or moving either class
        // must be matched here.
        super(ShareConstants.TINKER_ENABLE_ALL, "com.obvomex.dior.widget.tinker.SampleApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
