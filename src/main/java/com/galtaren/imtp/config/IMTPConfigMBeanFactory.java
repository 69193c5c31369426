package com.galtaren.imtp.config;

/**
 * Provides the {@code IMTPConfigMBean} in use. Unless one has been set explicitly,
 * the {@code IMTPConfigMBeanC} singleton is returned.
 */
public class IMTPConfigMBeanFactory {

	private volatile IMTPConfigMBean config;

	private static class InstanceHolder {

		/**
		 * Holder-class idiom: the factory is created on the first getInstance() call, and JVM
		 * class initialization makes that creation thread-safe.
		 */
		private static IMTPConfigMBeanFactory instance = new IMTPConfigMBeanFactory();
	}

	private IMTPConfigMBeanFactory() {
	}

	public static IMTPConfigMBeanFactory getInstance() {
		return InstanceHolder.instance;
	}

	public IMTPConfigMBean getIMTPConfigMBean() {
		IMTPConfigMBean result = config;
		if (result == null) {
			synchronized (this) {
				result = config;
				if (result == null) {
					config = result = IMTPConfigMBeanC.getInstance();
				}
			}
		}
		return result;
	}

	/**
	 * Replaces the config for all later getIMTPConfigMBean() calls. Passing null makes the next
	 * call return the default singleton.
	 */
	public void setIMTPConfigMBean(IMTPConfigMBean config) {
		this.config = config;
	}
}
