/*
 * Keeps one shared instance that holds a fixed list of numeric command ids, and uses it to prepare
 * a caller's command-to-listeners map. The instance is created lazily. installCmdListeners walks
 * the list in insertion order and puts a new empty listener list under each id. It holds the map's
 * own lock while doing so, so other code that synchronizes on the same map never sees it half
 * filled. Prepare the map before any listener is added, because each put replaces whatever list
 * was already stored for that id.
 */
package com.altalix.goodlawyer.net;

import com.altalix.goodlawyer.service.OnResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserCmdProtocol {
	private static UserCmdProtocol mLawyerCmdProtocol = null;
	/**
	 * Ids 15 and 23 are added twice; the second put for each replaces one empty list with another,
	 * so the map ends up with one entry per distinct id.
	 */
	private List<Integer> mNeedInstallListeners = new ArrayList<>();
	private UserCmdProtocol()
	{
		// command ids that get their own response listener list
		mNeedInstallListeners.add(1);
		mNeedInstallListeners.add(2);
		mNeedInstallListeners.add(4);
		mNeedInstallListeners.add(5);
		mNeedInstallListeners.add(6);
		mNeedInstallListeners.add(7);
		mNeedInstallListeners.add(9);
		mNeedInstallListeners.add(8);
		mNeedInstallListeners.add(10);
		mNeedInstallListeners.add(11);
		mNeedInstallListeners.add(12);
		mNeedInstallListeners.add(13);
		mNeedInstallListeners.add(14);
		mNeedInstallListeners.add(16);
		mNeedInstallListeners.add(999);
		mNeedInstallListeners.add(15);
		mNeedInstallListeners.add(15);
		mNeedInstallListeners.add(998);
		mNeedInstallListeners.add(17);
		mNeedInstallListeners.add(18);
		mNeedInstallListeners.add(19);
		mNeedInstallListeners.add(21);
		mNeedInstallListeners.add(997);
		mNeedInstallListeners.add(996);
		mNeedInstallListeners.add(22);
		mNeedInstallListeners.add(23);
		mNeedInstallListeners.add(25);
		mNeedInstallListeners.add(24);
		mNeedInstallListeners.add(26);
		mNeedInstallListeners.add(28);
		mNeedInstallListeners.add(29);
		mNeedInstallListeners.add(27);
		mNeedInstallListeners.add(30);
		mNeedInstallListeners.add(31);
		mNeedInstallListeners.add(500);
		mNeedInstallListeners.add(501);
		mNeedInstallListeners.add(32);
		mNeedInstallListeners.add(33);
		mNeedInstallListeners.add(34);
		mNeedInstallListeners.add(35);
		mNeedInstallListeners.add(502);
		mNeedInstallListeners.add(36);
		mNeedInstallListeners.add(37);
		mNeedInstallListeners.add(39);
		mNeedInstallListeners.add(40);
		mNeedInstallListeners.add(42);
		mNeedInstallListeners.add(23);
		mNeedInstallListeners.add(41);
		mNeedInstallListeners.add(44);
		mNeedInstallListeners.add(45);
	}
	
	public static UserCmdProtocol getInstance()
	{
		// The instance is created on the first call; later calls return the same object and the
		// same id list.
		if(mLawyerCmdProtocol == null)
		{
			mLawyerCmdProtocol = new UserCmdProtocol();
		}
		return mLawyerCmdProtocol;
	}
	
	public void installCmdListeners(Map<Integer, List<OnResponseListener> > map)
	{
		synchronized (map) {
			for(Integer cmd : mNeedInstallListeners)
			{
				List<OnResponseListener> listListeners = new ArrayList<>();
				map.put(cmd, listListeners);
			}
		}
	}
}
