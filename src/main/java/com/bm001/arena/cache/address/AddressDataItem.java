package com.bm001.arena.cache.address;

import java.util.List;

/**
 * A province or a city of the local address data (children: the cities of a province).
 */
public class AddressDataItem {
    public String name;
    public List<AddressDataItem> children;
}
