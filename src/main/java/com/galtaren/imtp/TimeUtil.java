/*
 * Stopwatch helper whose timestamps measure elapsed time in the configured precision and report
 * whether it reached the configured threshold. Precision and threshold are read once, when the
 * class-wide singleton is built, and every TimeStamp, being an inner class of that singleton, uses
 * those values. Nanosecond and microsecond precision read System.nanoTime, while other precisions
 * read currentTimeMillis, so any start or finish passed in must come from the matching clock.
 */
package com.galtaren.imtp;

import com.galtaren.imtp.config.IMTPConfigMBeanFactory;

import java.util.concurrent.TimeUnit;

public class TimeUtil {
	private static final TimeUtil instance = new TimeUtil();
	private final TimeUnit precision;
	private final long threshold;
	
	private TimeUtil() {
		precision = IMTPConfigMBeanFactory.getInstance().getIMTPConfigMBean().getIMTPLoggingTimePrecision();
		threshold = IMTPConfigMBeanFactory.getInstance().getIMTPConfigMBean().getIMTPLoggingThreshold();
	}
	
	private TimeStamp createTimeStamp() {
		return new TimeStamp();
	}
	
	private TimeStamp createTimeStamp(long start) {
		return new TimeStamp(start);
	}
	
	public static TimeStamp createNewTimeStamp() {
		return instance.createTimeStamp();
	}
	
	public static TimeStamp createNewTimeStamp(long start) {
		return instance.createTimeStamp(start);
	}
	
	public class TimeStamp {
		private long start;
		private transient long finish;
		private transient long timeElapsed;
		
		TimeStamp() {
			reset();
		}

		/**
		 * Takes the caller's start value and skips reset, so no clock is read.
		 */
		TimeStamp(long start) {
			this.start = start;
		}

		public void reset() {
			switch(precision) {
				case NANOSECONDS : 
				case MICROSECONDS : 
					start = System.nanoTime();
					break;
				default :
					start = System.currentTimeMillis();
					break;
			}
		}
		
		public void reset(long start) {
			this.start = start;
		}
		
		public boolean stop() {
			switch(precision) {
				case NANOSECONDS :
					finish = System.nanoTime();	
					timeElapsed = finish - start;
					break;
				case MICROSECONDS :
					finish = System.nanoTime();
					// Conversion truncates: finish and start 2,500,900 ns apart give 2500
					// microseconds.
					timeElapsed = TimeUnit.MICROSECONDS.convert((finish-start) , TimeUnit.NANOSECONDS);
					break;
				case MILLISECONDS :
					finish = System.currentTimeMillis();
					timeElapsed = finish - start;
					break;
				case SECONDS : 
					finish = System.currentTimeMillis();
					// Whole seconds, truncated: 1999 ms apart gives 1.
					timeElapsed = TimeUnit.SECONDS.convert((finish - start), TimeUnit.MILLISECONDS);
					break;
			}

			// True when the elapsed value in the configured unit is at least the threshold; for
			// example, 12 against a threshold of 10 returns true.
			return (timeElapsed >= threshold);
		}
		
		/**
		 * Uses the supplied finish instead of reading the clock, so it must be in the same unit
		 * and from the same clock as start.
		 */
		public boolean stop(long finish) {
			this.finish = finish;
			switch(precision) {
				case NANOSECONDS :
					timeElapsed = finish - start;
					break;
				case MICROSECONDS :
					timeElapsed = TimeUnit.MICROSECONDS.convert((finish-start) , TimeUnit.NANOSECONDS);
					break;
				case MILLISECONDS :
					timeElapsed = finish - start;
					break;
				case SECONDS : 
					timeElapsed = TimeUnit.SECONDS.convert((finish - start), TimeUnit.MILLISECONDS);
					break;
			}
			
			return (timeElapsed >= threshold);
		}
		
		public long getTimeElapsed() {
			return timeElapsed;
		}
		
		public long getTimeFinished() {
			return finish;
		}
		
		public long getTimeStarted() {
			return start;
		}
		
	}
}
