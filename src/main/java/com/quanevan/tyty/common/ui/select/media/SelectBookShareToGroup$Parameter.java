package com.quanevan.tyty.common.ui.select.media;
