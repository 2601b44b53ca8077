/*
 * Tests the delivery-address screens reached from Settings against the stub server. One address is
 * always left as the default. ShopTest.signIn prepares the user, and its JSON argument in the
 * second test replaces the region data. The test checks the addresses table after each add, edit
 * or delete, then reopens the list to see the screens follow it.
 */
package com.valtavia.mediumspeedonlineschool.personal.settings;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.valtavia.mediumspeedonlineschool.Screens;
import com.valtavia.mediumspeedonlineschool.shop.ShopTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.SchoolServer;

/** Delivery addresses from the settings: list, add with a region, edit, delete; one stays the default. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    @Test
    public void addEditAndDeleteAddressesKeepingOneDefault() throws Exception {
        ShopTest.signIn();
        SchoolServer server = Screens.server();
        Activity settings = Screens.start(SettingsActivity.class, new Intent());
        Screens.click(settings, "text_address");
        Activity list = Screens.next(settings);
        // find is used as an assertion here: the seeded address 1 must be listed with its full
        // text.
        Screens.find(list, "Beijing Beijing Haidian 12 Zhongguancun Street");

        Screens.click(list, "btn_address_add");
        Activity add = Screens.next(list);
        Screens.type(add, "edit_add_name", "Wang Fang");
        Screens.type(add, "edit_add_phone", "13900000002");
        Screens.click(add, "btn_sure");
        // Name and phone alone are not enough: saving without a detailed address gives a toast
        // asking for it.
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        Screens.type(add, "edit_add_address", "3 Dongdan Road");
        Screens.click(add, "text_add_address");
        // Confirming the region picker without choosing keeps its preselected region, which the
        // saved text shows is Beijing Beijing Dongcheng.
        Screens.click(add, "确定");
        Screens.click(add, "image_select");
        Screens.click(add, "btn_sure");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JsonObject added = server.find("addresses", "id", 2);
        // The stored xx_address is the region text followed by the typed detail.
        assertEquals("Beijing Beijing Dongcheng 3 Dongdan Road", added.get("xx_address").getAsString());
        assertEquals(1, added.get("is_default").getAsInt());
        // Marking the new address 2 as default sets is_default to 1 on it and to 2 on address 1.
        assertEquals(2, server.find("addresses", "id", 1).get("is_default").getAsInt());

        list = Screens.start(AddressActivity.class, new Intent());
        Screens.click(list, "iv_edit");
        Activity edit = Screens.next(list);
        // The edit screen comes back prefilled with the saved region.
        assertEquals("Beijing Beijing Dongcheng", Screens.text(edit, "text_add_address"));
        Screens.type(edit, "edit_add_name", "Wang Li");
        Screens.click(edit, "btn_sure");
        assertEquals("Wang Li", server.find("addresses", "id", 2).get("username").getAsString());

        Screens.click(list, "address_delete");
        Screens.click(list, "text_sure");
        assertNull(server.find("addresses", "id", 2));
        // Deleting address 2 makes address 1 the default again, and the reopened list no longer
        // shows the deleted one.
        assertEquals(1, server.find("addresses", "id", 1).get("is_default").getAsInt());
        assertFalse(Screens.tree(list.getWindow().getDecorView()).contains("Dongdan"));
    }

    @Test
    public void aProvinceWithoutCitiesCanBePicked() throws Exception {
        // The zones data is replaced with one province whose list of cities is empty.
        ShopTest.signIn("{\"zones\":{\"id\":\"3\",\"title\":\"Macau\",\"two_list\":[]}}");
        Activity add = Screens.start(AddAddressActivity.class, new Intent());
        Screens.click(add, "text_add_address");
        View row = Screens.find(add, "Macau");
        ((ListView) row.getParent()).performItemClick(row, 2, 2);
        // A province with no cities can be confirmed on its own, and its name becomes the region
        // text.
        Screens.click(add, "确定");
        assertEquals("Macau", Screens.text(add, "text_add_address"));
    }
}
