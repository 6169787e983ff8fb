package com.cj.video.player;

/**
 * 占位
 */
public class PlayerStub {

}
