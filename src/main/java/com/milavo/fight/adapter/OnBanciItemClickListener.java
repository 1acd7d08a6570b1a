/*
 * Callback through which FightBanciInfoAdapter reports the BanciInfo of a tapped row.
 */
package com.milavo.fight.adapter;

import com.milavo.fight.entity.BanciInfo;

public interface OnBanciItemClickListener {
    void onItemClick(BanciInfo info);
}
