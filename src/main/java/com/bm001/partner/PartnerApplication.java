package com.bm001.partner;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The application named in the manifest: Tinker's loader, which runs BrandManageApplicationLike.
 */
public class PartnerApplication extends TinkerApplication {

    public PartnerApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.bm001.partner.BrandManageApplicationLike");
    }
}
