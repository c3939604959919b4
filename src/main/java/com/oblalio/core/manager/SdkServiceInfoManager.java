package com.oblalio.core.manager;

import com.oblalio.core.common.bean.FeedbackInfo;
import com.oblalio.core.common.bean.FloatData;

/**
 * Holds the customer-service info and the float-window data of the last config answer. Both stay
 * null until that answer has carried them.
 */
public class SdkServiceInfoManager {

    private static SdkServiceInfoManager sInstance;

    private FeedbackInfo mFeedbackInfo;
    private FloatData mFloatData;

    public static SdkServiceInfoManager getInstance() {
        if (sInstance == null) {
            sInstance = new SdkServiceInfoManager();
        }
        return sInstance;
    }

    private SdkServiceInfoManager() {
    }

    public FeedbackInfo getFeedbackInfo() {
        return mFeedbackInfo;
    }

    /**
     * Each set replaces the previous value. Setting null clears it.
     */
    public void setFeedbackInfo(FeedbackInfo feedbackInfo) {
        mFeedbackInfo = feedbackInfo;
    }

    public FloatData getFloatData() {
        return mFloatData;
    }

    /**
     * Same rule as the feedback info: the last value set wins, and null clears it.
     */
    public void setFloatData(FloatData floatData) {
        mFloatData = floatData;
    }
}
