package com.nordanex.thor.data.dusky_public

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DuskyPublicRepository @Inject constructor(private val service: DuskyPublicService) {

    fun getSupportedLanguges() = service.supportedLanguages()

    fun getTranslations(culture: String) = service.translations(culture)
}
