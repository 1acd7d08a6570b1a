// Stand-in for MagicIndicator's IPagerNavigator: the view inside a MagicIndicator that shows which page is selected.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onPageSelected(int position);
}
