package com.game.snake.dwb;

import android.os.Bundle;

import com.evletix.utils.SystemTools;
import com.zm.util.ZCocos2dxHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZCocos2dxHelper.saveContext(this);
		SystemTools.setSysContext(this);
	}
}
