// Stand-in for the UNAD ad SDK (com.unad.sdk.dto.UNADConfig); the SDK is not available.
package com.unad.sdk.dto;

/**
 * This stub only stores both flags, and nothing here reads them back.
 */
public class UNADConfig {
    private boolean personalRecommandDisabled;
    private boolean debug;

    private UNADConfig(Builder builder) {
        personalRecommandDisabled = builder.personalRecommandDisabled;
        debug = builder.debug;
    }

    public static class Builder {
        private boolean personalRecommandDisabled;
        private boolean debug;

        public Builder disablePersonalRecommand(boolean disable) {
            personalRecommandDisabled = disable;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public UNADConfig build() {
            return new UNADConfig(this);
        }
    }
}
