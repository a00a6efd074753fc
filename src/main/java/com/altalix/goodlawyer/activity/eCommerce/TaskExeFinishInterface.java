/*
 * Callback through which a finished service query delivers its parsed response together with the
 * request that produced it.
 */
package com.altalix.goodlawyer.activity.eCommerce;

import com.altalix.goodlawyer.msghander.message.ecommerce.AdvisoryECSvRequest;
import com.altalix.goodlawyer.msghander.message.ecommerce.AdvisoryECSvResponse;

public interface TaskExeFinishInterface {

	public void finishLoadData(AdvisoryECSvResponse response,
			AdvisoryECSvRequest request);

}
