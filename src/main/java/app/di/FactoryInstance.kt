/*
 * Builds a new instance on every get by delegating to create, keeping nothing between calls.
 */
package app.di

import app.definition.Definition

internal class FactoryInstance(beanDefinition: Definition<*>) : BeanInstance(beanDefinition) {
    override fun destroy() {
        getDefinition().destructor?.invoke(null)
    }

    override fun get(context: InstanceContext): Any? {
        return create(context)
    }
}
