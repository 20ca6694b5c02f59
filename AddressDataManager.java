package com.bm001.arena.cache.address;
import java.util.List;
public class AddressDataManager {
    public interface IChooseAddressCallback { public void finish(List<AddressDataItem> data); }
    public void chooseAddress(String title, org.json.JSONArray selected, boolean flag, IChooseAddressCallback cb) {}
}
