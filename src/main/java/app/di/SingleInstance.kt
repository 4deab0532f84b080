/*
 * Caches the first instance created and returns it on later gets; destroy hands it to the
 * destructor and clears it.
 */
package app.di

import app.definition.Definition

/**
 *  Single Instance
 */
class SingleInstance(beanDefinition: Definition<*>) : BeanInstance(beanDefinition) {
    private var instance: Any? = null
    override fun destroy() {
        getDefinition().destructor?.invoke(instance)
        instance = null
    }

    override fun get(context: InstanceContext): Any {
        if (instance == null) {
            instance = create(context)
        }
        // If create returned null, nothing is cached and this throws.
        return instance ?: error("Single instance created couldn't return value")
    }
}
