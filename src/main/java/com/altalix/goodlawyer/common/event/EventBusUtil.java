/*
 * Declares the event types as nested classes of one holder. Each extends the empty Event base, and
 * the ones that carry data keep it in public final fields set once by their constructor.
 */
package com.altalix.goodlawyer.common.event;

public class EventBusUtil {

	public static class Event {

	}

	public static final class StopSplashEvent extends Event {

	}

	public static final class SetSplashTextEvent extends Event {

		public final String mSplashText;

		public SetSplashTextEvent(String splashText) {
			mSplashText = splashText;

		}
	}

	public static final class ShowLastTab extends Event {

	}

	public static final class ShowSearchBuyTab extends Event {

	}

	public static final class LoadFinished extends Event {
		public final String mResult;
		public final String mtype;

		/**
		 * The arguments come type first, then result, which is the reverse of the field order
		 * above.
		 */
		public LoadFinished(String type,String result) {
			mResult = result;
			mtype = type;
		}

	}
	
	public static final class Loading extends Event {
		
	}
	
	public static final class LoadError extends Event {
		public final String mError;
		public LoadError(String error) {
			mError = error;
		}
		
	}
	
	public static final class CancelLoading extends Event {
		
	}

}
