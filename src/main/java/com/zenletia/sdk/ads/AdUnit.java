/*
 * Describes one configured ad unit: its channel, group, purpose and type keys, its sort order and
 * its channel-specific value. Fields are set only in the constructor.
 */
package com.zenletia.sdk.ads;

/**
 * 广告单元
 *
 * @hide for internal
 */
public class AdUnit {
    
    private String channelKey;
    private String groupKey;
    private String purposeKey;
    private String typeKey;
    private int sort;
    private String value;
    
    /**
     * Parsed once from typeKey; null when the key matches no AdType.
     */
    private AdType type;
    
    public AdUnit(String channelKey,
                  String groupKey,
                  String purposeKey,
                  String typeKey,
                  int sort,
                  String value) {
        this.channelKey = channelKey;
        this.groupKey = groupKey;
        this.purposeKey = purposeKey;
        this.typeKey = typeKey;
        this.sort = sort;
        this.value = value;
        this.type = AdType.parse(typeKey);
    }
    
    public AdType getType() {
        return type;
    }
    
    public String getChannelKey() {
        return channelKey;
    }
    
    public String getGroupKey() {
        return groupKey;
    }
    
    public String getPurposeKey() {
        return purposeKey;
    }
    
    public String getTypeKey() {
        return typeKey;
    }
    
    public int getSort() {
        return sort;
    }
    
    public String getValue() {
        return value;
    }
    
    @Override
    public String toString() {
        // Example: channel c, group g, purpose u, type key 7 and value v give "c,g,u,NATIVE_AD|v";
        // sort is not included.
        return String.format("%s,%s,%s,%s|%s", channelKey, groupKey, purposeKey, type, value);
    }
}
