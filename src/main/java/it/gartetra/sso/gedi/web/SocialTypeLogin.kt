/*
 * Names the social providers. GEDIUrlUtils sends the lowercased name as tipo_social.
 */
package it.gartetra.sso.gedi.web

enum class SocialTypeLogin { FACEBOOK, GOOGLE, HUAWEI }
