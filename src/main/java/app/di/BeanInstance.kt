package app.di

import app.definition.Definition

/**
 * Hands out the instances of one definition.
 */
abstract class BeanInstance(private val beanDefinition: Definition<*>) {
    fun getDefinition() = beanDefinition

    fun create(context: InstanceContext): Any? = beanDefinition.factory(context)

    abstract fun get(context: InstanceContext): Any?

    abstract fun destroy()
}
