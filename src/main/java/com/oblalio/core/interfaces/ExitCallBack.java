/*
 * Reports the player's choice in the exit prompt: leave the game or keep playing.
 */
package com.oblalio.core.interfaces;

/**
 * 退出弹窗的回调：退出游戏或继续游戏。
 */
public interface ExitCallBack {

    void onExitGame();

    void onContinueGame();
}
