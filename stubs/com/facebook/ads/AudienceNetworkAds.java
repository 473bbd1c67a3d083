// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): initialisation reports success.
package com.facebook.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class AudienceNetworkAds {
    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static class InitResult {
        public boolean isSuccess() {
            return true;
        }

        public String getMessage() {
            return "Initialized";
        }
    }

    public static class InitSettingsBuilder {
        private InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This stub does no setup work: without a listener nothing happens, and with one only the
         * success callback is sent.
         */
        public void initialize() {
            if (listener != null) {
                AdRequest.answer(() -> listener.onInitialized(new InitResult()));
            }
        }
    }
}
