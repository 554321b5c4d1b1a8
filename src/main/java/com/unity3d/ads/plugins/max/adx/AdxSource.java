package com.unity3d.ads.plugins.max.adx;

/**
 * The ADX sources. The constant name is what creative ids carry (valueOf reads it back); the
 * label is what events report.
 */
public enum AdxSource {
  TRADPLUS("TradPlus");

  private final String label;

  AdxSource(String label) {
    this.label = label;
  }

  public String getLabel() {
    return label;
  }
}
