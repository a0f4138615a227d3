package com.gartetra.radio.backend.repository

import com.google.gson.annotations.SerializedName

/**
 *  Class that represents the configuration of the repository
 *
 * @param programsPageSize number of programs per page
 * @param programLastAudios number of last podcast audios of a program
 * @param podcastAudiosPageSize number of audios of a podcast to fetch everytime
 * @param searchPageSize number of audios to fetch from audio search
 */
data class RepoConfig(

    @SerializedName("programsPageSize")
    val programsPageSize: Int,

    @SerializedName("programLastAudios")
    val programLastAudios: Int,

    @SerializedName("podcastAudiosPageSize")
    val podcastAudiosPageSize: Int,

    @SerializedName("searchPageSize")
    val searchPageSize: Int
)
