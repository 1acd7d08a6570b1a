/*
 * Receives the BanciInfo schedule row of the list item the user clicked.
 */
package com.garvoza.pinche.adapter;

import com.garvoza.pinche.entity.BanciInfo;

public interface OnBanciItemClickListener {
    void onItemClick(BanciInfo info);
}
