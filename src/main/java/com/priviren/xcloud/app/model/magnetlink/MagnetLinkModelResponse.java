/*
 * Holds a list of MagnetLinkModel entries and an int ret value. The list starts as an empty list,
 * not null, until a setter replaces it.
 */
package com.priviren.xcloud.app.model.magnetlink;

import java.util.ArrayList;
import java.util.List;

public class MagnetLinkModelResponse {
    private List<MagnetLinkModel> magnetLinkModels=new ArrayList<MagnetLinkModel>();
    private int ret;

    public List<MagnetLinkModel> getMagnetLinkModels() {
        return magnetLinkModels;
    }

    public void setMagnetLinkModels(List<MagnetLinkModel> magnetLinkModels) {
        this.magnetLinkModels = magnetLinkModels;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }
}
