/*
 * Per-thread holder for reusable rate-listening objects: a workflow message, two number formats
 * and a JMS property map, plus the broker id and topic session the thread is bound to. Callers get
 * these objects back through the getters rather than building new ones on each pass. setBrokerId
 * and setTopicSession should both be called before the thread is collected, because finalize
 * returns the session to the HiPerfJMSManager topic session pool under that broker id.
 */
package com.galtaren.is.common.comm.listener;

import com.galtaren.jmsx.hp.HiPerfJMSManager;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.message.WorkflowMessage;
import com.galtaren.message.WorkflowMessageC;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import javax.jms.TopicSession;

public class RateListenerThreadC extends Thread {
	private WorkflowMessage wfMessage = new WorkflowMessageC();
	/**
	 * Both formats use "0.0000####": at least four and at most eight fraction digits, so 1.5
	 * prints as "1.5000" and 1.234567891 as "1.23456789". Each thread keeps its own instances
	 * because DecimalFormat is not thread-safe.
	 */
	private final DecimalFormat df;
	private final DecimalFormat rateFormat;
	private Map<String, String> jmsProperties = new HashMap<String, String>();

	private String brokerId;
	private TopicSession topicSession;

	private static Log log = LogFactory.getLog(RateListenerThreadC.class);

	public RateListenerThreadC(ThreadGroup grp, Runnable runnable, String name) {
		super(grp, runnable, name);
		df = new DecimalFormat("0.0000####");
		rateFormat = new DecimalFormat("0.0000####");
	}

	public WorkflowMessage getWorkflowMessage() {
		return wfMessage;
	}

	public DecimalFormat getDecimalFormat() {
		return df;
	}

	public DecimalFormat getRateFormat() {
		return rateFormat;
	}

	/**
	 * Each call returns the same map instance. Passing true empties it first, so entries left by
	 * the previous message are not carried over.
	 */
	public Map<String, String> getJMSProperties(boolean clearMap) {
		if (clearMap) {
			jmsProperties.clear();
		}
		return jmsProperties;
	}

	/**
	 * @return the brokerId
	 */
	public String getBrokerId() {
		return brokerId;
	}

	/**
	 * @param id
	 *            the brokerId to set
	 */
	public void setBrokerId(String id) {
		brokerId = id;
	}

	/**
	 * @return the topicSession
	 */
	public TopicSession getTopicSession() {
		return topicSession;
	}

	/**
	 * @param ts
	 *            the topicSession to set
	 */
	public void setTopicSession(TopicSession ts) {
		topicSession = ts;
	}

	/*
	 * Returns the topic session to the pool when the thread is collected.
	 */
	protected void finalize() throws Throwable {
		try {
			if (log.isDebugEnabled()) {
				log.debug(new StringBuilder(200).append(
						"RateListenerThreadC.finalize.DEBUG : Destroying "
								+ "the rate listener thread. topic Session=")
						.append(topicSession).append(",brokerId=")
						.append(brokerId).append(",id=").append(getName())
						.toString());
			}
			// With no session set, nothing goes back to the pool. Any exception is logged rather
			// than thrown, and super.finalize runs in every case.
			if (topicSession != null) {
				HiPerfJMSManager jmsManager = (HiPerfJMSManager) HiPerfJMSManager
						.getInstance();
				jmsManager.getTopicSessionPool().returnTopicSession(brokerId,
						topicSession);
			}
		} catch (Exception e) {
			log.error("RateListenerThreadC.finalize.ERROR : "
					+ "Exception while returning the topic session.", e);
		} finally {
			super.finalize();
		}
	}
}
