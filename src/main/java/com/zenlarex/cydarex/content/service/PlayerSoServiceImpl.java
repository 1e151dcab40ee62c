/*
 * Implements the player library service. loadPlayerAllSo prepares and loads the libraries through
 * PlayerSoLoader and reports a result code, and downPlayerSo writes a fixed archive location and
 * checksum into preferences.
 */
package com.zenlarex.cydarex.content.service;

import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.framework.core.utils.PreferenceUtil;

@QkServiceDeclare(
        api = IPlayerSoService.class,
        singleton = false
)
public class PlayerSoServiceImpl implements IPlayerSoService {


    @Override
    public void loadPlayerAllSo() {
        // The code stays 0 when loadAllSo returns a non-empty message and becomes -100 when it
        // returns null or empty. It is reported as a string under the tag "init", and any non-zero
        // code triggers handleLoadFailure.
        com.norvarel.open.qbase.player.PlayerSoLoader.prepare();
        String tag = "init";
        int code =0;
        String message = com.norvarel.open.qbase.player.PlayerSoLoader.loadAllSo();
        if(TextUtils.isEmpty(message)){
            code = -100;
        }
        com.norvarel.open.qbase.player.PlayerSoLoader.report(tag, code + "");
        if(code != 0){
            com.norvarel.open.qbase.player.PlayerSoLoader.getInstance().handleLoadFailure();
        }
    }

    @Override
    public void downPlayerSo() {

        // Both keys are a base name plus the same suffix, and both values are overwritten on every
        // call.
        String key = "key_player_so_zip_url"  + "_SCX_player_sdk_opt_all_v2020081011";
        PreferenceUtil.putValue(App.get(), key, "https://static.example/zip/libs_v2020081011.zip");
        String key2 = "key_player_so_zip_md5" + "_SCX_player_sdk_opt_all_v2020081011";
        PreferenceUtil.putValue(App.get(), key2, "b4dc524f19cb579b56e33fee801d9ea1");

    }
}
