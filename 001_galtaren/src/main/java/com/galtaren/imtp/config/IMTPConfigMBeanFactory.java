package com.galtaren.imtp.config;

/**
 * Provides the {@code IMTPConfigMBean} in use. Unless one has been set explicitly,
 * the {@code IMTPConfigMBeanC} singleton is returned.
 */
public class IMTPConfigMBeanFactory {

	private IMTPConfigMBean config;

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
		if (config == null) {
			synchronized (this) {
				if (config == null) {
					config = IMTPConfigMBeanC.getInstance();
				}
			}
		}
		return config;
	}

	/**
	 * Replaces the config for all later getIMTPConfigMBean() calls. Passing null makes the next
	 * call return the default singleton.
	 */
	public void setIMTPConfigMBean(IMTPConfigMBean config) {
		this.config = config;
	}
}
