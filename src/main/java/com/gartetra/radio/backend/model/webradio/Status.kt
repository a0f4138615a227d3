package com.gartetra.radio.backend.model.webradio
